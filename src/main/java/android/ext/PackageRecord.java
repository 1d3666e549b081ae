/*
 * Holds what is known about one package for the process list: its name, label, flags, native
 * library directory and two uids, both set from the constructor argument.
 */
package android.ext;

import obfuse.NPStringFog;

public class PackageRecord {
	public String nativeLibraryDir = NPStringFog.decode("");
	public String label;
	public String packageName;
	public boolean system = false;
	public boolean isGame = false;
	/**
	 * Only ProcessResolver.createRecord sets this; ProcessItem then skips icon loading for the
	 * record.
	 */
	public boolean resolved = false;
	public int requestUid;
	public int uid;
	
    public PackageRecord(int uid, String name) {
		this.requestUid = uid;
		this.packageName = name;
		this.label = name;
		this.uid = uid;
	}
    
	@Override
	public String toString() {
		return NPStringFog.decode("") + requestUid + NPStringFog.decode("") + packageName + NPStringFog.decode("") + label + NPStringFog.decode("") + system + NPStringFog.decode("") + isGame + ']';
	}
}
