/*
 * Represents one row of the process list, built from a PackageRecord plus the per-process values
 * that ProcessResolver reads. It builds a colored label from tag marks, name and details. It shows
 * a shared placeholder icon until a posted IconLoadTask has run. It defines the sort order used by
 * ProcessResolver.rankByUsage. The shared-uid marks and ordering read the static
 * ProcessResolver.sharedUids, so they reflect whichever refresh filled that table last.
 */
package android.ext;

import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import obfuse.NPStringFog;

@SuppressWarnings("rawtypes")
public class ProcessItem implements Comparable {
	
	public static final int tagColor;
	public static final int nameColor;
	public static final int detailColor;
	/**
	 * Placeholder drawable shared by all items; it is held weakly, so if it is collected the next
	 * bind creates it again.
	 */
	private static WeakReference iconCache = null;
	
	public String fullName;
	public String label;
	public String packageName;
	public boolean system;
	public volatile Drawable icon;
	/**
	 * resolvedUid is the uid from the package record and can differ from the uid the process
	 * actually runs under.
	 */
	public int pid, uid, resolvedUid;
	public String libraryDir;
	public boolean isSelf;
	public boolean isGame;
	/**
	 * Set by ProcessResolver.rankByUsage; a larger value sorts earlier.
	 */
	public long usageRank;
	/**
	 * Volatile so that a change made by a load running elsewhere is seen by bindIcon.
	 */
	private volatile boolean iconLoaded = false;
	public int importance;
	public int sizeKb;
	public boolean isTop;
	
	static {
		tagColor = Tools.getColor(2131361821, 0xffaaffff);
		nameColor = Tools.getColor(2131361822, Color.WHITE);
		detailColor = Tools.getColor(2131361823, 0xffaaffaa);
	}
	 
	public ProcessItem(PackageRecord info, int pid, int uid, String fullName, int importance, boolean isTop, int sizeKb) {
		this.fullName = fullName;
		this.label = info.label;
		this.packageName = info.packageName;
		this.libraryDir = info.nativeLibraryDir != null ? info.nativeLibraryDir : NPStringFog.decode("");
		this.icon = null;
		this.pid = pid;
		this.uid = uid;
		// Records from createRecord carry uid -1, so the process uid stands in for them; otherwise
		// the record's uid is kept, even if it differs.
		this.resolvedUid = info.resolved ? uid : info.uid;
		this.isSelf = fullName.equals(info.packageName);
		this.system = info.system;
		this.isGame = info.isGame;
		this.importance = importance;
		this.isTop = isTop;
		this.sizeKb = sizeKb;
		
		// With iconLoaded already true, bindIcon never posts a load for this item and loadIcon
		// does nothing, so the item keeps the placeholder.
		if (info.resolved)
		    iconLoaded = true;
	}
	
	/**
	 * When the two uids differ, libraryDir came from a package of another uid. This asks
	 * ProcessResolver.current for the package owning the process uid and takes that package's
	 * nativeLibraryDir. Any failure leaves libraryDir unchanged.
	 */
	public void fixNativeLibDir() {
		if (uid != resolvedUid) {
			DebugLog.error(NPStringFog.decode("") + resolvedUid + NPStringFog.decode("") + uid);
			try {
				String pkg = ProcessResolver.current.getPackageForUid(uid);
				if (pkg != null) {
					ApplicationInfo info = Tools.getApplicationInfo(pkg);
					if (info != null && info.nativeLibraryDir != null) {
						DebugLog.error(NPStringFog.decode("") + libraryDir + NPStringFog.decode("") + info.nativeLibraryDir);
						libraryDir = info.nativeLibraryDir;
					}
				}
			} catch (Throwable e) {
				DebugLog.error(NPStringFog.decode("") + uid, e);
			}
		}
	}
	
	public void loadIcon() {
		if (! iconLoaded) {
			try {
				ApplicationInfo p = Tools.getApplicationInfo(packageName);
				this.icon = Tools.scaleIcon(Tools.loadIcon(Tools.getIconInfo(p), Tools.getPackageManager()));
			} catch (Throwable e) {
				DebugLog.error(NPStringFog.decode("") + packageName);
			}
			
			// Set even after a failure, so a failed lookup is not retried on every bind.
			iconLoaded = true;
		}
	}
	
	public void bindIcon(final TextView target) {
		if (target == null) {
			return;
		}
		
		// Snapshot taken before the icon is set, so only an item that was not yet loaded posts a
		// load task.
		final boolean iconWasLoaded = iconLoaded; 
		Drawable icon = this.icon;
		if (icon == null) {
			final WeakReference ref = iconCache;
			if (ref != null) {
				icon = (Drawable) ref.get();
			}
			
			if (icon == null) {
				icon = Tools.getDrawable(R.drawable.ic_list_default);
				iconCache = new WeakReference(icon);
			}
		}
		
		Tools.setIcon(target, icon, Gravity.TOP);
		
		if (! iconWasLoaded) {
			MainHandler.post(new IconLoadTask(this, target));
		}
	}
	
    /**
     * Builds three colored parts. The tags are: # for a shared flag, ! for a shared uid, v for a
     * uid mismatch unless a fixed package is configured, and the pid when it is above 1. Then come
     * the label with its subtitle, and last the details. For the details, sizeKb 2048 is formatted
     * as 2097152 bytes.
     */
    public CharSequence buildLabel() {
    	MessageBuilder result = new MessageBuilder();
    	StringBuilder extras = new StringBuilder();
    	
    	if (getSharedFlag() > 0)
    	    extras.append('#');
    	
    	if (getSharedUid() > 0)
    	    extras.append('!');
    	
    	if (!Config.useFixedPackage)
    		if (uid != resolvedUid)
    		    extras.append('v');
    	
    	if (pid > 1)
    	    extras.append('[').append(Integer.toString(pid)).append(NPStringFog.decode(""));
    	
    	result.append(Tools.colorize(extras.toString(), tagColor));
    	result.append(Tools.colorize(label + getSubtitle(), nameColor));
    	
    	extras = new StringBuilder();
    	
    	if (isTop)
    	    extras.append(NPStringFog.decode(""));
    	
    	if (sizeKb != 0)
    	    extras.append(NPStringFog.decode("")).append(Tools.formatFileSize(Tools.getContext(), 1024L * sizeKb)).append(']');
    	
    	result.append(Tools.colorize(extras.toString(), detailColor));    	
    	return result.build();
    }

	@Override
	public String toString() {
		return buildLabel().toString();
	}
	
	public String dump() {
		return NPStringFog.decode("") + fullName + NPStringFog.decode("") + label + NPStringFog.decode("") + packageName + NPStringFog.decode("") + icon + NPStringFog.decode("") + pid + NPStringFog.decode("") + uid + NPStringFog.decode("") + system + NPStringFog.decode("") + isGame + NPStringFog.decode("") + usageRank + NPStringFog.decode("") + isSelf + NPStringFog.decode("") + importance + NPStringFog.decode("") + isTop + NPStringFog.decode("") + sizeKb + NPStringFog.decode("") + getSharedFlag() + NPStringFog.decode("") + getSharedUid() + ']';
	}
	
	/**
	 * sharedUids maps pid to flag; this returns the key of the first entry whose value equals this
	 * pid. For example, {500→1234} gives 500 for pid 1234. With no match it returns the negative
	 * index, so callers test > 0.
	 */
	public int getSharedUid() {
		int index = ProcessResolver.sharedUids.indexOfValue(pid);
		return index >= 0 ? ProcessResolver.sharedUids.keyAt(index) : index;
	}
	
	/**
	 * For a process that is not the package's main process, the process name is shown with the
	 * "package:" prefix removed. For example, com.a.b:remote under package com.a.b leaves remote,
	 * followed by ')'.
	 */
	private String getSubtitle() {
		return isSelf ?
						NPStringFog.decode("")
				        : (
				        		NPStringFog.decode("") + fullName.replace(packageName + ':', NPStringFog.decode("")) + ')'
				        		);
	}
	
	/**
	 * SparseIntArray.get returns 0 for an absent pid, so a value > 0 means a flag was recorded in
	 * the last refresh.
	 */
	public int getSharedFlag() {
		return ProcessResolver.sharedUids.get(pid);
	}
	
	@Override
	public int compareTo(Object another) {
		return compareWith((ProcessItem)another);
	}

	/**
	 * Orders items by: higher importance first, then games, then non-system, then higher
	 * usageRank, then the self process, then items without a shared uid, then higher pid. It
	 * returns 0 only when all of these are equal.
	 */
	public int compareWith(ProcessItem another) {
		if (importance != another.importance) {
			return importance > another.importance ? -1 : 1;
		}
		if (isGame != another.isGame) {
			return isGame ? -1 : 1;
		}
		if (system != another.system) {
			return !system ? -1 : 1;
		}
		if (usageRank != another.usageRank) {
			return usageRank > another.usageRank ? -1 : 1;
		}
		if (isSelf != another.isSelf) {
			return isSelf ? -1 : 1;
		}
		if ((getSharedUid() > 0) != (another.getSharedUid() > 0)) {
			return getSharedUid() > 0 ? 1 : -1;
		}
		if (pid != another.pid) {
			return pid > another.pid ? -1 : 1;
		}
		return 0;
	}
}
