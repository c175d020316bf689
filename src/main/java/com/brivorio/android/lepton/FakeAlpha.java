package com.brivorio.android.lepton;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/*
 * Checks each triangle of each object that uses an alpha texture to see
 * whether it samples any alpha pixels. Within each material group the
 * triangles that do are moved to the front of the vertex buffer and their
 * count is stored in the object's alphaCount.
 */
public class FakeAlpha { // Detection of "fake" alphas, triangles with alpha textures but no alpha pixels

    private static final String TAG = "Lepton";
    private static boolean DETLOG = false;
	
	public static void detectFakeAlpha() // Detection of "fake" alphas for all objects
	{
	    Log.w(TAG,"-------------------- detectFakeAlpha");
	    Enumeration e = Lepton.MODEL.objects.keys();
	    LeptonObject obj;
		while (e.hasMoreElements()) 
		{
		    obj = Lepton.MODEL.objects.get(e.nextElement());
		    if (!Digger.HAS_DIGGER || !Digger.diggerPlanes.contains(obj.objID)) // Skip digger planes
			{
			    Log.w(TAG,"detectFakeAlphaTriangles "+obj.objID);
		    	detectFakeAlphaTriangles(obj);
			}
		}
        Log.w(TAG,"-------------------- detectFakeAlpha"); // Release the alpha bitmaps
		// Bitmaps are dropped only after every object has been processed. A later run would pass a
		// null bitmap, and every triangle would then count as fake.
		e = Lepton.MODEL.textures.keys();
		try
		{
			while (e.hasMoreElements()) {
				LeptonTexture tex = Lepton.MODEL.textures.get(e.nextElement());
				Log.w(TAG, "Texture " + tex.imageName);
				tex.alphaBitmap = null;
			}
		}
        catch (NoSuchElementException err) {
			Log.e(TAG, "Exception " + err);
		}
	}
	
	/**
	 * These scratch arrays are shared by every call, so detection must not run on two threads at
	 * once.
	 */
	private static float uv[][] = new float[3][2];
	private static float dir1[] = new float[2];
	private static float dir2[] = new float[2];
	private static float UV[] = new float[2];
	private static void detectFakeAlphaTriangles (LeptonObject obj) {
	
        Log.w(TAG,"detectFakeAlphaTriangles for "+obj.objID+" called");
		// These returns come before alphaCount is allocated, so the object keeps its previous
		// alphaCount.
		if (obj.isDuplicate) return;
	    if (obj.isEHL) return;
	    if (!obj.hasMesh) return;
		if (obj.noFakeAlphas) {
        	Log.w(TAG,"Object "+obj.objID+" has been excluded from fake alpha detection");
			return;
		}

		LeptonMaterial material;
		LeptonTexture texture;
		float vdata[];
		byte triOutFront[] = new byte[obj.faces];
		obj.alphaCount = new int[obj.matLen];
		// A value of -1 marks groups that were never examined, such as those without a qualifying
		// alpha texture.
		for (int mCount=0; mCount<obj.matLen; mCount++) obj.alphaCount[mCount] = -1;

		int groupIndex = 0;
		for (int matIdx=0; matIdx<obj.matLen; matIdx++) {
			int matSlot = obj.mat[matIdx];
			int matCnt = obj.matCount[matIdx];
			material = Lepton.MODEL.materials.get(matSlot);
			vdata = obj.VERTEX_BUFFER;

			texture = material.texture;
			if (texture != null) {
				Log.d(TAG,"CHECK texture.imageName="+texture.imageName+ " texture.hasAlpha="+ texture.hasAlpha+ " texture.isASTC="+ texture.isASTC);
			}
			else {
				Log.d(TAG,"CHECK texture="+ texture);
			}

		    if (texture != null && !texture.isASTC && !material.hasSwaps && (Digger.HAS_DIGGER==false || !Digger.diggerImages.contains(texture.imageName))) { // Only non-ASTC textures without swaps, digger images excluded
		        if (texture.hasAlpha) {
					Log.d(TAG,"texture.imageName="+texture.imageName+ " texture.hasAlpha="+ texture.hasAlpha+ " texture.isASTC="+ texture.isASTC);
					if (DETLOG) Log.w(TAG, "object.objID=" + obj.objID + " matCnt==" + matCnt + " DETLOG=" + DETLOG);
				    boolean wrapU = material.wrapU;
				    boolean wrapV = material.wrapV;
				    int alphaWidth  = texture.alphaWidth;
				    int alphaHeight = texture.alphaHeight;
				    AlphaBitMap abm = texture.alphaBitmap;
					Log.w(TAG, "alphaBitmap=" +abm);

					int i,j,k;
					int vertexOffset;
					int groupLim;
					groupLim = groupIndex + matCnt;
					if (DETLOG) Log.d(TAG, "groupIndex="+groupIndex+" groupLim="+groupLim+" "+alphaWidth+"x"+alphaHeight);
					int outCount=0;
					for (i=groupIndex; i<groupLim; i++) {
                        // Each vertex is 8 floats with u and v at offsets 3 and 4, and each
                        // triangle is 3 vertices. Triangle 2 therefore starts at float 48, with
                        // its first u at 51 and v at 52.
                        vertexOffset = i*3*8;
                        uv[0][0] = vdata[vertexOffset+3] + obj.du; uv[0][1] = vdata[vertexOffset+4] + obj.dv; vertexOffset+=8;
                        uv[1][0] = vdata[vertexOffset+3] + obj.du; uv[1][1] = vdata[vertexOffset+4] + obj.dv; vertexOffset+=8;
                        uv[2][0] = vdata[vertexOffset+3] + obj.du; uv[2][1] = vdata[vertexOffset+4] + obj.dv;
                        if (hasAlphaPixels(uv,abm,alphaWidth,alphaHeight,wrapU,wrapV))// Have alpha pixels, is an alpha
                        {
							triOutFront[i] = 1;
							outCount++;
							if (DETLOG) Log.d(TAG,"tri="+i+" UV "+uv[0][0]+" "+uv[0][1]+"  "+uv[1][0]+" "+uv[1][1]+"  "+uv[2][0]+" "+uv[2][1]);
						}
					}

					// Are some of the triangles free of alpha pixels?
					if (outCount < matCnt) { // Reorder this group's vertices: triangles with alpha pixels first, the rest after

						float vb[]; // Vertices of the triangles with alpha pixels
						float fb[]; // Vertices of the triangles without alpha pixels
						int fakeIndex = 0, alphaIndex = 0;
						// With no alpha triangles the group keeps its order and alphaCount becomes
						// 0.
						if (outCount > 0) {
							vb = new float[outCount*3*8];
							fb = new float[(matCnt-outCount)*3*8];
						    for (i=groupIndex; i<groupLim; i++) {
							    if (triOutFront[i]==1) {
							        for (j=0; j<3; j++) {
								        for (k=0; k<8; k++) 
									        vb[alphaIndex * 3 * 8 + j * 8 + k] = 
                                                vdata[i * 3 * 8 + j * 8 + k]; 
								    }
								    alphaIndex++;
							    }
							    else {
							        for (j=0; j<3; j++) {
							     	    for (k=0; k<8; k++) 
									        fb[fakeIndex * 3 * 8 + j * 8 + k] = 
                                                vdata[i * 3 * 8 + j * 8 + k]; 
								    }
								    fakeIndex++;
							    }
						    }
							// alphaIndex plus fakeIndex equals matCnt, so exactly this group's
							// range is overwritten. Each part keeps its original relative order.
							for (i = 0; i < alphaIndex * 3 * 8; i++) vdata[groupIndex * 3 * 8 + i] = vb[i];
							for (i = 0; i < fakeIndex * 3 * 8; i++) vdata[(groupIndex + alphaIndex) * 3 * 8 + i] = fb[i];
						}

					    // The byte offset is vertexIndex vertices times 8 floats times 4 bytes.
					    // The whole object is re-sent into whatever buffer is bound to
					    // GL_ARRAY_BUFFER, even when outCount is 0 and nothing moved.
					    obj.alphaCount[matIdx] = outCount;
				        // BUFFER DATA WAS REORDERED, UPDATE THE GRAPHICS BUFFER
				        GLES20.glBufferSubData(
					       GLES20.GL_ARRAY_BUFFER,
					       obj.vertexIndex * 8 * Float.BYTES, 
					       obj.faces * 3 * 8 * Float.BYTES, 
					       FloatBuffer.wrap(obj.VERTEX_BUFFER));
						Log.d(TAG,"Object "+obj.objID+" Found "+outCount+" non-fake alpha triangles matCnt="+matCnt+" alphaIndex="+alphaIndex+" fakeIndex="+fakeIndex); 
					}
					else {
					    // When every triangle samples alpha, nothing is reordered and nothing is
					    // uploaded.
					    obj.alphaCount[matIdx] = matCnt;
						Log.d(TAG,"Object "+obj.objID+" Found "+outCount+" non-fake alpha triangles"); 
					}
		        }
		    }
			else if (texture == null) {
				Log.d(TAG,"SKIPPED null ");
			}
			else {
				Log.d(TAG,"SKIPPED texture.imageName="+texture.imageName+ " texture.hasAlpha="+ texture.hasAlpha+ " texture.isASTC="+ texture.isASTC);
			}
			// This advances for skipped groups too, so triangle indices of later groups stay
			// aligned with their vertex ranges.
			groupIndex += matCnt;
		}
	}
	
	private static float vec2Subtract(float r[], float a[], float b[]) { // 2D subtract, normalizes r and returns the length
		r[0] = a[0] - b[0];
		r[1] = a[1] - b[1];
		float d = (float)Math.sqrt(r[0] *r[0] + r[1] *r[1]);
		// A zero-length edge leaves r as the zero vector rather than dividing by zero.
		if (d > 0) {
			r[0] /= d;
			r[1] /= d;
		}
		return d;
	}
	
	private static void vec2Add(float r[], float a[], float b[], float s) {
		r[0] = a[0] + s*b[0];
		r[1] = a[1] + s*b[1];
	}
	
	private static boolean hasAlphaPixels(float uv[][], AlphaBitMap abm, int xSize, int ySize, boolean wrapU, boolean wrapV) {

	    if (abm == null) { // This should never happen but...
			Log.e(TAG,"alphaBitMap==null, hasAlphaPixels returns false");
		    return false;
	    }
		
		float step, len1, len2, sLen;

		// The sampling step is about 5 texels along u. For a 1024-wide bitmap it is roughly
		// 0.0049.
		step = 5f / xSize;
		len1 = vec2Subtract(dir1, uv[1], uv[0]);
		len2 = vec2Subtract(dir2, uv[2], uv[0]);
		if (DETLOG) Log.w(TAG,"len1="+len1+" len2="+len2+" step="+step);
		//Prevent triangles with too small an area from generating NaNs
		//in the "a += step" loop; treat them as alpha
		if (len1 < 0.001 || len2 < 0.001) return true;
		// Very large UV triangles are treated as alpha without sampling
		if (len1 > 5 || len2 > 5) return true;
			
		// If an edge is shorter than the step, its length is used as the step
		float a, b;
		int x, y;
		
		// Triangle length u axis U loop, basically an EDGE of the triangle
		for (a=0; a<=len1; a+=(len1 < step && len1 > 0) ? len1 : step) {
		    // Triangle length v axis V loop, traversing other edges of the triangle.
			// len2 gets smaller as a increases and we reach the third side of the triangle
            sLen = step;
		
            // The second edge is walked only up to the line joining the far ends of both edges.
            // Each sample uv0 + dir1*a + dir2*b therefore stays inside the triangle.
            float len2_a = len2 - a*len2/len1;
            if (len2_a > 0 && len2_a < step)
                sLen = len2_a;
            // Distance over triangle area, direction is in the direction of the two edge vectors
		    for (b=0; b<=len2_a; b+=sLen) {
				UV[0] = uv[0][0] + dir1[0]*a + dir2[0]*b;
				UV[1] = uv[0][1] + dir1[1]*a + dir2[1]*b;
	        	if (UV[0] > 1) {
				    if (wrapU) {while (UV[0] > 1) UV[0] -= 1;} else UV[0] = 1;
				}
				else if (UV[0] < 0) {
				    if (wrapU) {while (UV[0] < 0) UV[0] += 1;} else UV[0] = 0; // clamp
				}
				if (UV[1] > 1) {
				    if (wrapV) {while (UV[1] > 1) UV[1] -= 1;} else UV[1] = 1;
				}
				else if (UV[1] < 0) {
				    if (wrapV) {while (UV[1] < 0) UV[1] += 1;} else UV[1] = 0;
  			    }
				// Math.round picks the nearest texel. A coordinate of 1, or 0.9996 at width 1024,
				// rounds to 1024 and is pulled back to the last column.
				if ((x = Math.round(UV[0] * xSize)) >= xSize) x = xSize - 1;
				if ((y = Math.round(UV[1] * ySize)) >= ySize) y = ySize - 1;
				if (abm.getBit(x,y)) {
					return true;
                }
			}
	    }
	    return false;
	}

}
