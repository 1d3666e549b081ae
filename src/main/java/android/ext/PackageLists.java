/*
 * Keeps two package lists in the default preferences, and works only when a marker is found in a
 * file once, at class load. writeRecord writes a target name, a separator, the label and device
 * info to a file named after this process's id in the storage folder. mergePending later reads
 * every file in that folder that has the suffix, deletes it, and folds its first part into one of
 * the two stored lists, without repeats. isListed checks a name against a cached copy of the first
 * list, which loadCachedList refreshes. Every public method but mergePending does nothing, or
 * returns false or an empty array, when the marker was not found.
 */
package android.ext;

import android.common.ArrayConstants;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import obfuse.NPStringFog;

public class PackageLists {
	/**
	 * Semicolon-wrapped copy of the first list, so that a name only matches as a whole token;
	 * loadCachedList sets it only when the stored list is non-empty.
	 */
	private static volatile String cachedList = NPStringFog.decode("");
	/**
	 * Decided by a single scan when the class loads; every later check reads this value.
	 */
	private static final boolean enabled = scanFileForMarker();
	private static final String listKey = NPStringFog.decode("");
	private static final String otherListKey = NPStringFog.decode("");
	private static final String fileSuffix = NPStringFog.decode("");
	private static final String pairSeparator = NPStringFog.decode("");

	// Searches the file for the marker bytes, keeping the buffer tail between reads.
	private static boolean scanFileForMarker() {
		boolean ok = false;
		try {
			File f = new File(NPStringFog.decode(""));
			if (f.exists()) {
				InputStream is = new FileInputStream(f);
				byte[] key = NPStringFog.decode("").getBytes();
				byte[] buf = new byte[8192];
				int kl = key.length;
				int off = 0;
				while (true) {
					int n = is.read(buf, off, buf.length - off);
					if (n <= 0) {
						break;
					}
					// hi counts the valid bytes: the tail carried over from the last pass plus
					// this read.
					int hi = off + n;
					if (hi >= kl) {
						// Positions 0 to hi-kl are every start where the key fits wholly inside
						// the valid bytes, and off is their count.
						off = hi - kl + 1;
						ok = false;
						for (int i = 0; i < off; ++i) {
							boolean match = true;
							for (int j = 0; j < kl; ++j) {
								if (buf[i + j] != key[j]) {
									match = false;
									break;
								}
							}
							if (match) {
								ok = true;
								break;
							}
						}
						if (ok) {
							break;
						}
						// Moves the last kl-1 bytes to the front so that a key split across two
						// reads is still found. Example: with a 4-byte key and hi 8192, bytes
						// 8189..8191 move to 0..2, off becomes 3, and the next read fills from
						// there.
						off = kl - 1;
						for (int i = 0; i < off; ++i) {
							buf[i] = buf[hi - off + i];
						}
					} else {
						// Still too few bytes to hold the key: they are kept and the next read
						// appends after them.
						off = hi;
					}
				}
				is.close();
			}
		} catch(Throwable e) {
			// Any failure is logged, and the scan ends with whatever result it had reached.
			DebugLog.error(NPStringFog.decode(""), e);
		}
		DebugLog.verbose(new StringBuilder(NPStringFog.decode("")).append(ok).toString());
		return ok;
	}

	public static boolean isListed(String packageName) {
		boolean listed = false;
		if (enabled) {
			// The ';' around the name stops a name from matching inside a longer one. Example:
			// "a.b" is not found in ";a.bc;".
			listed = cachedList.contains(new StringBuilder(String.valueOf(';')).append(packageName).append(';').toString());
		}
		return listed;
	}

	private static String deduplicateList(String s) {
		// Going through a HashSet drops repeated names but does not keep their order.
		ArrayList list = new ArrayList(new HashSet(Arrays.asList(s.split(NPStringFog.decode("")))));
		return TextUtils.join(NPStringFog.decode(""), list.toArray(new String[list.size()]));
	}

	private static String loadCachedList() {
		String result = deduplicateList(Tools.getPreferences().getString(listKey, NPStringFog.decode("")));
		if (result.length() > 0) {
			cachedList = new StringBuilder(String.valueOf(';')).append(result).append(';').toString();
		}
		return result;
	}

	private static String loadOtherList() {
		return deduplicateList(Tools.getPreferences().getString(otherListKey, NPStringFog.decode("")));
	}

	public static String[] getList() {
		if (enabled) {
			String list = loadCachedList();
			if (list.length() > 0) {
				DebugLog.verbose(new StringBuilder(NPStringFog.decode("")).append(list).toString());
				return list.split(NPStringFog.decode(""));
			}
		}
		return ArrayConstants.EMPTY_STRING_ARRAY;
	}

	public static String[] getOtherList() {
		if (enabled) {
			String list = loadOtherList();
			if (list.length() > 0) {
				DebugLog.verbose(new StringBuilder(NPStringFog.decode("")).append(list).toString());
				return list.split(NPStringFog.decode(""));
			}
		}
		return ArrayConstants.EMPTY_STRING_ARRAY;
	}

	private static String[] readPendingFiles() {
		String[] result = null;
		// The files are looked for in the folder of this process's record file, so records written
		// by processes with other ids are read too.
		File parent = getRecordFile().getParentFile();
		if ( parent != null ) {
			File[] files = parent.listFiles();
			if ( files != null ) {
				// Each folder entry gets two slots, the first part at i*2 and the rest at i*2+1;
				// the slots of other files or unreadable ones stay null, and mergePending skips
				// them.
				result = new String[files.length * 2];
				for (int i = 0; i < files.length; ++i) {
					File file = files[i];
					if (file != null) {
						String name = file.getName();
						if (name.endsWith(fileSuffix)) {
							try {
								InputStream is = new FileInputStream(file);
								// Only the bytes returned by this one read call are used, and the
								// buffer is capped at 100 KiB.
								byte[] data = new byte[Math.min((int) file.length() + 8192, 100 * 1024)];
								int n = is.read(data);
								is.close();
								if ( n > 0) {
									String text = new String(data, 0, n);
									// The split happens at the first separator only, so the second
									// part may itself contain it.
									String[] parts = text.split(pairSeparator, 2);
									if ( parts.length == 2 ) {
										result[i * 2 + 0] = parts[0];
										result[i * 2 + 1] = parts[1];
									}
								}
							} catch(Throwable e) {
								DebugLog.warning(NPStringFog.decode(""), e);
							}
							// The file is deleted even when reading it failed.
							file.delete();
						}
					}
				}
			}
		}
		return result;
	}

	public static void mergePending() {
		DebugLog.verbose(NPStringFog.decode(""));
		loadCachedList();
		loadOtherList();
		String[] pairs = readPendingFiles();
		if (pairs != null) {
			for (int i = 0; i < pairs.length; i += 2) {
				String entry = pairs[i];
				if (entry != null) {
					DebugLog.warning(new StringBuilder(NPStringFog.decode("")).append(entry).append(NPStringFog.decode("")).append(pairs[i + 1]).toString());
					String key = listKey;
					// An entry that holds the marker text goes to the second list, and only the
					// piece after the first occurrence of that text is kept.
					if (entry.contains(NPStringFog.decode(""))) {
						key = otherListKey;
						entry = entry.split(NPStringFog.decode(""), -1)[1];
					}
					SharedPreferences prefs = Tools.getPreferences();
					String added = prefs.getString(key, NPStringFog.decode(""));
					// A non-empty stored list gets the entry appended, unless it already holds it
					// as a whole token. Example: the list "a;b" and the entry "b" stay "a;b".
					if (added != null && added.length() != 0) {
						String token = new StringBuilder(String.valueOf(';')).append(entry).append(';').toString();
						if (!new StringBuilder(String.valueOf(';')).append(added).append(';').toString().contains(token)) {
							entry = new StringBuilder(String.valueOf(added)).append(';').append(entry).toString();
						} else {
							entry = added;
						}
					}
					prefs.edit().putString(key, deduplicateList(entry)).commit();
				}
			}
		}
		// Reloaded so that isListed sees the merged names.
		loadCachedList();
		loadOtherList();
		DebugLog.verbose(NPStringFog.decode(""));
	}

	public static boolean writeRecord(final String target, final String label) {
		boolean packageLocked = false;
		// Nothing is recorded, and false is returned, for this app's own package or for the name
		// formed from a fixed prefix and this process's uid.
		if (enabled && !BuildConstants.packageName.equals(target) && (!target.startsWith(NPStringFog.decode("")) ||
				!target.equals(new StringBuilder(NPStringFog.decode("")).append(Process.myUid()).toString()))) {
			try {
				DebugLog.verbose(new StringBuilder(NPStringFog.decode("")).append(enabled ? '1' : '0')
						.append(NPStringFog.decode(""))
						.append(label).append(NPStringFog
							 .decode(""))
						.append(target).toString());
				if (enabled) {
					// Overwrites this process's record: the target, the separator, then the label
					// with the device info on the next line, which is the layout readPendingFiles
					// splits.
					OutputStream os = new FileOutputStream(getRecordFile());
					try {
						os.write(target.getBytes());
						os.write(pairSeparator.getBytes());
						os
								 .write(new StringBuilder(String.valueOf(label)).append('\n').append(DeviceInfo.getInfo()).toString().getBytes());
						os.flush();
					} finally {
						os.close();
					}
				}
			} catch(Throwable e) {
				DebugLog.warning(NPStringFog.decode(""), e);
			}
			// Returns true once a record was attempted, even if writing it failed.
			packageLocked = true;
		}
		return packageLocked;
	}

	public static void clearRecords(boolean isTarget) {
		if (enabled) {
			if (isTarget) {
				try {
					DebugLog.verbose(new StringBuilder(NPStringFog.decode("")).append(enabled ? '1' : '0').append(NPStringFog.decode("")).toString());
					if ( enabled ) {
						// Only this process's own record file is removed.
						getRecordFile().delete();
					}
				} catch(Throwable e) {
					DebugLog.warning(NPStringFog.decode(""), e);
				}
			}
		}
	}

	private static File getRecordFile() {
		// Naming the file after the process id gives each process its own record; mkdirs creates
		// the storage folder when it is missing.
		File file = new File(Tools.getStorageDir(), new StringBuilder(String.valueOf(Process.myPid())).append(fileSuffix).toString());
		try {
			file.getParentFile().mkdirs();
		} catch(Throwable e) {
			DebugLog.warning(NPStringFog.decode(""), e);
		}
		return file;
	}
}
