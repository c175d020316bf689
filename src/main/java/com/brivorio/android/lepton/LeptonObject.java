package com.brivorio.android.lepton;

public class LeptonObject {

	public String objID;
	public boolean isDuplicate;
	public boolean isEHL;
	public boolean hasMesh;
	public boolean noFakeAlphas;
	public int faces; // Triangle count
	public int matLen; // Number of material groups
	public int mat[]; // Material slot of each group
	public int matCount[]; // Triangles in each group, in buffer order
	public int alphaCount[]; // Triangles with alpha pixels at the front of each group
	public float VERTEX_BUFFER[]; // 8 floats a vertex: x y z u v and the normal
	public float du, dv; // UV offsets
	public int vertexIndex; // First vertex of the object in the GL array buffer
}
