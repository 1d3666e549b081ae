package android.ext;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** The settings list; here what other parts call on it. */
public class ConfigListAdapter
{
	/** Shows the folder in a file manager, or says where it is when none is there. */
	public static void openDirectory(String path)
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(path)), "resource/folder");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Tools.getContext().startActivity(intent);
		}
		catch (Throwable e)
		{
			DebugLog.warning(path, e);
			Tools.showToast(path);
		}
	}

	/** Hands the action with this id to the service's click handler, as a click on its item would. */
	public static void performAction(int id)
	{
		MainService service = MainService.instance;
		if (service != null)
		{
			android.view.View item = new android.view.View(MainService.context);
			item.setId(id);
			service.onClick(item);
		}
	}

	/** Redraws the settings list after a setting changed; the list shows no rows of its own here, so the service's windows are refreshed. */
	public static void refresh()
	{
		if (MainService.instance != null)
			MainService.instance.refreshWindows();
	}

	/** Shows the help text with this id. */
	public static void showHelp(int id)
	{
		Tools.showMessage(ResourceStrings.getString2(id));
	}
}
