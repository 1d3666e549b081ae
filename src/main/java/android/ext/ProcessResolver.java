/*
 * Turns a raw process table read from a ByteReader into a sorted list of ProcessItems handed to
 * MainService's processList. Each entry, except this app's own pid and the daemon's service and
 * helper pids, is matched to a PackageRecord. The match is tried, in turn, against a static name
 * cache, ActivityManager's running processes, a per-refresh uid cache and PackageManager. Shared
 * flags go into the static sharedUids that ProcessItem reads. The constructor must run before
 * refresh or getPackageForUid is used, since both go through the static current instance.
 */
package android.ext;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.fix.IntArrayMap;
import android.os.Process;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obfuse.NPStringFog;

public class ProcessResolver {
	
	/**
	 * Marks a record whose requesting uid is not known yet; the first lookup through buildRecord
	 * fills it in.
	 */
	private static final int UNKNOWN_UID = -1;
	/**
	 * Uids parsed from PackageLists.getOtherList, stored with value 1; getPackageForUid does not
	 * query PackageManager for them.
	 */
	private static final SparseIntArray whitelistUids = new SparseIntArray();
    /**
     * Maps package names, and package-like process names, to PackageRecords. It is filled by
     * preload and by buildRecord and survives between refreshes.
     */
    private static final Map packageCache = new HashMap();
    
    /**
     * Maps pid to shared flag for the most recent refresh; loadProcesses clears and refills it.
     */
    final static SparseIntArray sharedUids;
    
    static ProcessResolver current = null;
    /**
     * Package name to uid. When set, it is searched by getPackageForUid in vSpaceReal mode, and
     * buildRecord uses it to override an application's uid.
     */
    static HashMap<String, Integer> virtualUidMap = null;
    
    static {
    	// Runs before preload and the uid list parse, both of which read PackageLists.
    	PackageLists.mergePending();
    	preload();
	    for (String uid : PackageLists.getOtherList()) {
		    if (uid == null || uid.length() == 0)
			    continue;
		    
		    try {
			    // An entry that is not a number is logged and skipped, leaving the rest of the
			    // list in effect.
			    whitelistUids.put(Integer.parseInt(uid), 1);
		    } catch (NumberFormatException e) {
			    DebugLog.warning(NPStringFog.decode("") + uid, e);
		    }
	    }
	    sharedUids = new SparseIntArray();
    }
    
    private ActivityManager activityManager;
    private PackageManager packageManager;

	/**
	 * Drops every record learned during refreshes and keeps only the preloaded ones; it does
	 * nothing while the cache is empty.
	 */
	public static void reset() {
		int size = packageCache.size();
		if (size != 0) {
			packageCache.clear();
			preload();
			DebugLog.verbose(NPStringFog.decode("") + size + NPStringFog.decode("") + packageCache.size());
		}
	}

    /**
     * Each non-empty listed name gets a resolved record with its name as label and uid -1.
     */
    private static void preload() {
    	Map cache = packageCache;
    	
	    for (String pkg : PackageLists.getList())
	    {
		    if (pkg == null || pkg.length() == 0)
			    continue;
		    
		    cache.put(pkg, createRecord(pkg, null));
	    }
    }
    
    /**
     * The own package and names with one fixed prefix get a fresh record on every call. Any other
     * name is looked up in the cache and yields null if absent.
     */
    private PackageRecord resolve(String pkg)
    {
    	String self = Tools.getPackageName();
    	
    	if (pkg.equals(self))
    	    return createRecord(self, NPStringFog.decode(""));
    	else if (pkg.startsWith(NPStringFog.decode("")))
    	    return createRecord(pkg, pkg);
    	else
    	    return (PackageRecord) packageCache.get(pkg);
    }
    
    /**
     * A null label keeps the package name, which the PackageRecord constructor already set as
     * label.
     */
    private static PackageRecord createRecord(String pkg, String label)
    {
    	PackageRecord r = new PackageRecord(UNKNOWN_UID, pkg);
    	
    	if (label != null)
    	    r.label = label;
    	
    	r.resolved = true;
    	
    	return r;
    }
    
    public ProcessResolver(ActivityManager activityManager, PackageManager packageManager) {
		this.activityManager = activityManager;
		this.packageManager = packageManager;
		// The most recently constructed instance serves refresh and ProcessItem.fixNativeLibDir.
		current = this;
	}
    
    public static void refresh(ByteReader reader) {
	    current.loadProcesses(reader);
    }
    
	/**
	 * Each record holds, in order: pid, uid, a top byte, size in KB, importance, shared flag, name
	 * length and the name; a pid of 0 ends the table. A name length outside 0..200, or an
	 * IOException, stops reading, and the entries gathered so far are still published.
	 */
	private void loadProcesses(ByteReader reader) {
		reader.seekAfterHeader();
		List<ProcessItem> list = new ArrayList<ProcessItem>();
		
		// Cleared first, so flags of processes that have gone do not linger into this refresh.
		sharedUids.clear();
		
		List<RunningAppProcessInfo> runningProcesses = null;
		
		try {
			DebugLog.verbose(NPStringFog.decode(""));
			// A failure leaves runningProcesses null; buildRecord and rankByUsage both skip a null
			// list.
			runningProcesses = activityManager.getRunningAppProcesses();
			DebugLog.verbose(NPStringFog.decode("") + runningProcesses.size());
		} catch (Throwable e) {
			DebugLog.warning(NPStringFog.decode(""), e);
		}
		
		try {
			int pid, uid, myPid = Process.myPid(),
			    servicePid = MainService.instance.daemonManager.getServicePid(),
			    helperPid = MainService.instance.daemonManager.getHelperPid();
			
			// Caches uid to package within one refresh, so PackageManager is asked once per uid.
			final IntArrayMap uidPackages = new IntArrayMap();
			
			while ((pid = reader.readInt()) != 0) {
				
				boolean isTop;
				int sizeKb, importance, sharedFlag, nameLen;
				String name;
				
				uid = reader.readInt();
				isTop = reader.readByte() != 0;
				sizeKb = reader.readInt();
				importance = reader.readInt();
				sharedFlag = reader.readInt();
				nameLen = reader.readInt();
				
				if (nameLen < 0 || nameLen > 200) {
					DebugLog.warning(NPStringFog.decode("") + nameLen, new RuntimeException());
					break;
				}
				
				name = reader.readString(nameLen, null);
				
				// These checks come after the name is read, so the reader is already at the next
				// record.
				if (pid == myPid)
					continue;

				if (pid == servicePid || pid == helperPid)
					continue;
				
				PackageRecord info = buildRecord(pid, uid, name, runningProcesses, uidPackages);
				
				// Processes that resolve to this app's own package are left out.
				if (info != null && (!info.packageName.equals(Tools.getPackageName()))) {
					list.add(new ProcessItem(info, pid, uid, name, importance, isTop, sizeKb));
					
					if (sharedFlag != 0)
					{
						sharedUids.put(pid, sharedFlag);
						DebugLog.verbose(NPStringFog.decode("") + sharedFlag + NPStringFog.decode("") + pid); 
					}
				}
			}
		} catch (IOException e) {
			DebugLog.warning(NPStringFog.decode(""), e);
		}
		
		MainService.instance.processList.setProcesses(rankByUsage(list, runningProcesses));
	}
	
	/**
	 * A fixed package, when configured, answers for every uid. In vSpaceReal mode the first map
	 * entry with this uid wins, in HashMap order. Otherwise PackageManager's first package is
	 * used, except for whitelisted uids, which return null. The PackageLists record written around
	 * the query is cleared in finally, even on failure.
	 */
	String getPackageForUid(int uid) {
		String name = null;
		
		if (Config.useFixedPackage)
		    return Config.fixedPackage;
		
		if (Config.vSpaceReal) {
			if (virtualUidMap != null)
				for (Map.Entry<String, Integer> entry : virtualUidMap.entrySet())
					if (entry != null && entry.getValue() == uid)
						return entry.getKey();
		} else if (whitelistUids.get(uid) != 1) {
			try {
			    boolean token = PackageLists.writeRecord(NPStringFog.decode("") + uid, NPStringFog.decode(""));
			    try {
			        String[] packages = packageManager.getPackagesForUid(uid);
			        name = packages != null && packages.length > 0 ? packages[0] : null;
			    } finally {
			        PackageLists.clearRecords(token);
			    }
			}
			catch (Throwable e) {
			    DebugLog.warning(NPStringFog.decode(""), e);
			}
		}
		
		return name;
	}
	
	/**
	 * Resolves in this order: the cache, or the application's info when the name looks like a
	 * package; then the running process with the same pid; then the uid cache and
	 * getPackageForUid, except in vSpaceReal mode. A name containing ':' is first cut to the first
	 * piece of a split.
	 */
	private PackageRecord buildRecord(int pid, int uid, String name, List<RunningAppProcessInfo> procs, SparseArray uidCache) {
		ApplicationInfo p = null;
		boolean resolved = false;
		int sep = name.indexOf(':');
		if (sep != -1) 
		    name = name.split(NPStringFog.decode(""), -1)[0];
		
		// a process name with a dot and without a slash is taken as a package name
		boolean isPackage = name.indexOf('.') != -1 && name.indexOf('/') == -1;
		if (isPackage) {
			PackageRecord r = resolve(name);
			if (r != null) {
				// Only the first request sets requestUid; later requests from other uids keep it.
				if (r.requestUid == UNKNOWN_UID)
					r.requestUid = uid;
				return r;
			}
			try {
				p = Tools.getApplicationInfo(name);
				if (p != null)
				    resolved = true;
			} catch (NameNotFoundException e) {
				// not installed under this name, resolved below by pid or uid
			} catch (NoSuchMethodError e) {
				DebugLog.verbose(e);
			}
		}
		
		String pkgName = name;
		
		if (p == null) {
			String uidName = name;
			
			if (procs != null) {
				for (RunningAppProcessInfo proc : procs) {
					if (proc != null && proc.pid == pid) {
						if (proc.pkgList != null && proc.pkgList.length > 0) {
							uidName = proc.pkgList[0];
							resolved = true;
							break;
						}
					}
				}
			}
			
			if (!Config.vSpaceReal) {
				if (! resolved) {
					String realName = (String) uidCache.get(uid);
					if (realName != null) {
						uidName = realName;
						resolved = true;
					}
				}
				
				if (! resolved) {
					String realName = getPackageForUid(uid);
					if (realName != null) { 
						uidName = realName;
						resolved = true;
						uidCache.put(uid, realName);
					}
				}
			}
			
			// Nothing matched, so the record is built under the cut process name and stays
			// unresolved.
			if (! resolved)
				uidName = name;
			else {
				PackageRecord r = resolve(uidName);
				
				if (r != null) {
					if (r.requestUid == UNKNOWN_UID)
						r.requestUid = uid;
					
					// Caches the found record under the process name as well, so the next refresh
					// finds it in resolve.
					if (isPackage)
					    packageCache.put(name, r);
					
					return r;
				}
			}
			
			pkgName = uidName;
		}
		
		// The record starts with the process uid. It is replaced by the application's uid, and
		// then by a differing virtual uid.
		PackageRecord r = new PackageRecord(uid, pkgName);
		
		if (resolved) {
			try {
				if (p == null)
					p = Tools.getApplicationInfo(pkgName);

				if (p != null) {
					r.label = resolveLabel(pkgName, p);
					// A record counts as system when its sourceDir has a fixed prefix or either
					// system flag is set.
					r.system = p.sourceDir.startsWith(NPStringFog.decode("")) ||
							   (p.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 ||
							   (p.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
					r.isGame = (p.flags & ApplicationInfo.FLAG_IS_GAME) != 0;
					r.nativeLibraryDir = p.nativeLibraryDir;
					r.uid = p.uid;
					
					if (virtualUidMap != null) {
						Integer virtualUid = virtualUidMap.get(pkgName);
						if (virtualUid != null && virtualUid != p.uid) {
							DebugLog.error(NPStringFog.decode("") + p.uid + NPStringFog.decode("") + virtualUid);
							r.uid = virtualUid;
						}
					}
					
					if (r.uid != uid)
						DebugLog.error(NPStringFog.decode("") + r.uid + NPStringFog.decode("") + uid);
				}
			} catch (NameNotFoundException e) {
				DebugLog.warning(NPStringFog.decode("") + r.packageName + NPStringFog.decode("") + r.requestUid + ']', e);
			} catch (NoSuchMethodError e) {
				DebugLog.verbose(e);
			}
		}
		
		// The record is cached even when unresolved, so later lookups return this same object.
		packageCache.put(pkgName, r);
		if (isPackage && ! name.equals(pkgName)) {
			packageCache.put(name, r);
		}
		return r;
	}

	/**
	 * Resets every rank, then adds weights from up to 50 running tasks (1,000,000 each) and from
	 * the running processes (1000 each). Within one list an item gains at most once. Before
	 * sorting with compareWith, a task list of 3 gives a match at index 0 3,000,000 and a match at
	 * index 2 1,000,000.
	 */
	private List<ProcessItem> rankByUsage(List<ProcessItem> list, List<RunningAppProcessInfo> appProcs) {
		ProcessItem[] array = list.toArray(new ProcessItem[list.size()]);
		for (int i = 0; i < array.length; ++i)
			array[i].usageRank = 0;
		List[] lists = new List[2];
		try {
			// A failure leaves lists[0] null, and the loop below skips it.
			lists[0] = activityManager.getRunningTasks(50);
		} catch (Throwable e) {
			DebugLog.warning(NPStringFog.decode(""), e);
		}
		lists[1] = appProcs;
		for (List info : lists) {
			if (info != null) {
				boolean[] updated = new boolean[array.length];
				for (int i = 0; i < info.size(); ++i) {
					Object item = info.get(i);
					if (item != null) {
						String[] packages = null;
						long weight = 0;
						try {
							if (item instanceof RunningTaskInfo) {
								RunningTaskInfo task = (RunningTaskInfo) item;
								packages = new String[] {
									task.topActivity != null ? task.topActivity.getPackageName() : null,
									task.baseActivity != null ? task.baseActivity.getPackageName() : null
								};
								// A task whose top and base activities share one package is
								// scanned once.
								if (packages[0] != null && packages[0].equals(packages[1]))
									packages[1] = null;
								weight = 1000000;
							}
						} catch (NoClassDefFoundError e) {
							DebugLog.error(NPStringFog.decode(""), e);
						}
						try {
							if (item instanceof RunningAppProcessInfo) {
								RunningAppProcessInfo ap = (RunningAppProcessInfo) item;
								packages = ap.pkgList;
								weight = 1000;
							}
						} catch (NoClassDefFoundError e) {
							DebugLog.error(NPStringFog.decode(""), e);
						}
						if (packages != null) {
							for (String pkg : packages) {
								if (pkg == null)
									continue;
								for (int j = 0; j < array.length; ++j) {
									ProcessItem info2 = array[j];
									if (!updated[j] && info2 != null && pkg.equals(info2.packageName)) {
										// earlier entries in the list weigh more
										info2.usageRank += (info.size() - i) * weight;
										updated[j] = true;
									}
								}
							}
						}
					}
				}
			}
		}
		try {
			// If sorting fails, the error is logged and the array keeps whatever order it then
			// has.
			Arrays.sort(array);
		} catch (Throwable e) {
			DebugLog.verbose(e);
		}
		List<ProcessItem> result = new ArrayList<ProcessItem>(array.length);
		for (int i = 0; i < array.length; ++i)
			result.add(array[i]);
		return result;
	}
	
	/**
	 * Falls back to the package name when no label is returned or the lookup throws.
	 */
	private String resolveLabel(String name, ApplicationInfo p) {
		String label = p.packageName;
		try {
			String realLabel = Tools.getApplicationLabel(p);
			if (realLabel != null)
				label = realLabel;
		} catch (Throwable e) {
			DebugLog.warning(NPStringFog.decode("") + p.packageName, e);
		}
		return label;
	}
}
