package com.brivorio.android.lepton;

import java.util.Hashtable;
import java.util.Vector;

public class LeptonModel {

	public Hashtable<String, LeptonObject> objects = new Hashtable<String, LeptonObject>(); // by objID
	public Hashtable<String, LeptonTexture> textures = new Hashtable<String, LeptonTexture>(); // by imageName
	public Vector<LeptonMaterial> materials = new Vector<LeptonMaterial>(); // indexed by the slots in LeptonObject.mat
}
