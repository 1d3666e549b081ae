package android.ext;

/** The process the tools work on, as the remembered paths (PathUtils) and the search know it. */
public class ServerConfig
{
	/** Its name: the key under which its last files are remembered. */
	public String name;
	public boolean is64Bit;
}
