package android.ext;

import android.util.SparseArray;

import java.util.LinkedList;

/** What the user has entered or copied, newest first, a list for each kind of input (1 values, 2 patterns, 4 paths, …). */
public class HistoryStore
{
	static final int MAX = 50;
	private static final SparseArray<LinkedList<String>> lists = new SparseArray<>();

	public static synchronized void add(String text, int kind)
	{
		LinkedList<String> list = lists.get(kind);
		if (list == null)
		{
			list = new LinkedList<>();
			lists.put(kind, list);
		}
		list.remove(text);
		list.addFirst(text);
		if (list.size() > MAX)
			list.removeLast();
	}

	public static void record(String text, int kind)
	{
		add(text, kind);
	}
}
