/*
 * Each test builds a fresh static model around a 100 by 100 texture whose top-left 50 by 50
 * quarter is transparent, registered as material slot 0. It then adds objects whose triangles have
 * UVs inside or outside that quarter and runs FakeAlpha.detectFakeAlpha. Afterwards it checks the
 * reordered vertex buffers and each group's alphaCount, where -1 marks a skipped group and a null
 * array marks an object left untouched.
 */
package com.brivorio.android.lepton;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FakeAlphaTest {

	// UVs of triangles inside the transparent quarter (u and v below 0.5) and inside the opaque rest
	private static final float A[] = {0.1f, 0.1f, 0.3f, 0.1f, 0.1f, 0.3f};
	/**
	 * u from 0.6 to 0.9 reaches x 60 to 90, outside the transparent columns, so these count as
	 * opaque even though v stays below 0.5.
	 */
	private static final float O[] = {0.6f, 0.1f, 0.9f, 0.1f, 0.6f, 0.4f};

	private LeptonTexture texture;

	@Before
	public void freshModel() {
		// The model and Digger state are static, so they would carry over between tests in one JVM
		// without this reset.
		Lepton.MODEL = new LeptonModel();
		Digger.HAS_DIGGER = false;
		Digger.diggerPlanes.clear();
		Digger.diggerImages.clear();
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		// Only pixels with both x and y below 50 get alpha 0, so AlphaBitMap sets exactly 2500 of
		// its 10000 bits.
		for (int y = 0; y < 50; y++) for (int x = 0; x < 50; x++) bitmap.setPixel(x, y, Color.TRANSPARENT);
		// hasAlpha is true and isASTC is false, which makes this the texture that qualifies for
		// detection.
		texture = texture("alpha.png", true, false);
		texture.alphaBitmap = new AlphaBitMap(bitmap);
		material(texture, false, false); // slot 0
	}

	private LeptonTexture texture(String imageName, boolean hasAlpha, boolean isASTC) {
		LeptonTexture t = new LeptonTexture();
		t.imageName = imageName;
		t.hasAlpha = hasAlpha;
		t.isASTC = isASTC;
		t.alphaWidth = t.alphaHeight = 100;
		Lepton.MODEL.textures.put(imageName, t);
		return t;
	}

	private int material(LeptonTexture t, boolean wrap, boolean hasSwaps) {
		LeptonMaterial m = new LeptonMaterial();
		m.texture = t;
		m.wrapU = m.wrapV = wrap;
		m.hasSwaps = hasSwaps;
		Lepton.MODEL.materials.add(m);
		// The returned index is the slot number that LeptonObject.mat refers to. Slots count up
		// from 0 in creation order within each test.
		return Lepton.MODEL.materials.size() - 1;
	}

	// Triangle number id, with its id as x of each vertex
	private static float[] tri(int id, float uv[]) {
		// 24 floats are three vertices of 8 floats each. Offset 0 is x and offsets 3 and 4 are u
		// and v; the rest stay zero. Putting the id in x lets a buffer comparison show where each
		// triangle moved.
		float v[] = new float[24];
		for (int i = 0; i < 3; i++) {
			v[i * 8] = id;
			v[i * 8 + 3] = uv[i * 2];
			v[i * 8 + 4] = uv[i * 2 + 1];
		}
		return v;
	}

	private static float[] buffer(float[]... tris) {
		float b[] = new float[tris.length * 24];
		// Triangle i lands at offset i*24, keeping the argument order.
		for (int i = 0; i < tris.length; i++) System.arraycopy(tris[i], 0, b, i * 24, 24);
		return b;
	}

	private LeptonObject object(String objID, int mat[], int matCount[], float vertices[]) {
		LeptonObject o = new LeptonObject();
		o.objID = objID;
		o.hasMesh = true;
		// Six triangles give 144 floats, and 144 / 24 = 6. The exclusion flags stay false, so the
		// object qualifies unless a test sets one.
		o.faces = vertices.length / 24;
		o.matLen = mat.length;
		o.mat = mat;
		o.matCount = matCount;
		o.VERTEX_BUFFER = vertices;
		// detectFakeAlpha takes no arguments, so an object is reached only through this
		// registration in the model.
		Lepton.MODEL.objects.put(objID, o);
		return o;
	}

	@Test
	public void movesAlphaTrianglesToTheFrontOfTheirGroup() {
		// A slot with no texture, so its group is expected to be skipped.
		int plain = material(null, false, false);
		// Group 0 holds triangles 1 to 4 (O A O A) and group 1 holds triangles 5 and 6.
		LeptonObject o = object("tree", new int[] {0, plain}, new int[] {4, 2},
			buffer(tri(1, O), tri(2, A), tri(3, O), tri(4, A), tri(5, A), tri(6, O)));
		FakeAlpha.detectFakeAlpha();
		// Alpha triangles 2 and 4 move to the front in their original order, followed by 1 and 3.
		// Group 1 stays as it was even though triangle 5 samples the transparent quarter, because
		// its material has no texture.
		assertArrayEquals(buffer(tri(2, A), tri(4, A), tri(1, O), tri(3, O), tri(5, A), tri(6, O)), o.VERTEX_BUFFER, 0);
		assertArrayEquals(new int[] {2, -1}, o.alphaCount);
		assertNull(texture.alphaBitmap);
		// Without the released bitmaps every triangle counts as fake
		FakeAlpha.detectFakeAlpha();
		assertArrayEquals(new int[] {0, -1}, o.alphaCount);
	}

	@Test
	public void skipsGroupsWithoutAQualifyingAlphaTexture() {
		Digger.HAS_DIGGER = true;
		Digger.diggerImages.add("dig.png");
		// Five one-triangle groups, all with alpha UVs: no texture, an ASTC texture, a material
		// with swaps, a texture without alpha, and the digger image. Each one is expected to give
		// -1.
		LeptonObject o = object("skips", new int[] {material(null, false, false), material(texture("astc.png", true, true), false, false),
			material(texture, false, true), material(texture("opaque.png", false, false), false, false),
			material(texture("dig.png", true, false), false, false)},
			new int[] {1, 1, 1, 1, 1}, buffer(tri(1, A), tri(2, A), tri(3, A), tri(4, A), tri(5, A)));
		FakeAlpha.detectFakeAlpha();
		assertArrayEquals(new int[] {-1, -1, -1, -1, -1}, o.alphaCount);
	}

	@Test
	public void skipsExcludedObjects() {
		Digger.HAS_DIGGER = true;
		// This object is excluded only by its id being listed while HAS_DIGGER is set.
		Digger.diggerPlanes.add("plane");
		LeptonObject skipped[] = {object("duplicate", new int[] {0}, new int[] {1}, tri(1, A)), object("ehl", new int[] {0}, new int[] {1}, tri(1, A)),
			object("noMesh", new int[] {0}, new int[] {1}, tri(1, A)), object("excluded", new int[] {0}, new int[] {1}, tri(1, A)),
			object("plane", new int[] {0}, new int[] {1}, tri(1, A))};
		skipped[0].isDuplicate = true;
		skipped[1].isEHL = true;
		skipped[2].hasMesh = false;
		skipped[3].noFakeAlphas = true;
		FakeAlpha.detectFakeAlpha();
		// objID serves as the failure message, so a failing assertion names the object.
		for (LeptonObject o : skipped) assertNull(o.objID, o.alphaCount);
	}

	@Test
	public void countsGroupsWithNoneOrOnlyAlphaTriangles() {
		// Group 0 is entirely opaque and group 1 is entirely alpha, so the buffer is already
		// ordered.
		float before[] = buffer(tri(1, O), tri(2, O), tri(3, A), tri(4, A));
		LeptonObject o = object("uniform", new int[] {0, 0}, new int[] {2, 2}, before.clone());
		FakeAlpha.detectFakeAlpha();
		assertArrayEquals(new int[] {0, 2}, o.alphaCount);
		assertArrayEquals(before, o.VERTEX_BUFFER, 0);
	}

	@Test
	public void wrapsOrClampsUVsAndTreatsDegenerateTrianglesAsAlpha() {
		// Both slots use the masked texture and differ only in wrapping.
		int wrap = material(texture, true, false), clamp = material(texture, false, false);
		// Wrapped, these sample the transparent quarter for u or v above 1 and the opaque rest below 0
		float uOver[] = {1.1f, 0.1f, 1.3f, 0.1f, 1.1f, 0.3f}, uUnder[] = {-0.4f, 0.1f, -0.1f, 0.1f, -0.4f, 0.3f};
		float vOver[] = {0.1f, 1.1f, 0.3f, 1.1f, 0.1f, 1.3f}, vUnder[] = {0.1f, -0.4f, 0.3f, -0.4f, 0.1f, -0.1f};
		// tiny spans only 0.0005 in u, a twentieth of a texel wide. huge stretches u to 6.6. Both
		// sit on clamped opaque UVs yet are expected to count as alpha.
		float tiny[] = {0.6f, 0.6f, 0.6005f, 0.6f, 0.6f, 0.7f}, huge[] = {0.6f, 0.6f, 6.6f, 0.6f, 0.6f, 0.7f};
		LeptonObject o = object("uvs", new int[] {wrap, clamp, wrap, clamp, wrap, clamp, wrap, clamp, clamp, clamp},
			new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1}, buffer(tri(1, uOver), tri(2, uOver), tri(3, uUnder), tri(4, uUnder),
			tri(5, vOver), tri(6, vOver), tri(7, vUnder), tri(8, vUnder), tri(9, tiny), tri(10, huge)));
		FakeAlpha.detectFakeAlpha();
		// uOver wrapped becomes 0.1, inside the quarter, giving 1; clamped it pins to 1, opaque,
		// giving 0. uUnder wrapped becomes 0.6, giving 0; clamped it pins to 0, giving 1. The v
		// cases follow the same pattern.
		assertArrayEquals(new int[] {1, 0, 0, 1, 1, 0, 0, 1, 1, 1}, o.alphaCount);
	}
}
