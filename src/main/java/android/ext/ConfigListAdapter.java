package android.ext;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

/** The settings list: a row for each setting, which opens its dialog, under the text fetched for the list (ConfigFetcher). */
public class ConfigListAdapter extends android.widget.ArrayAdapter<OptionBase> implements AdapterView.OnItemClickListener, Runnable
{
	private final TextView remoteText;

	public ConfigListAdapter(ListView list, OptionBase... options)
	{
		super(list.getContext(), android.R.layout.simple_list_item_1, options);
		remoteText = new TextView(list.getContext());
		list.addHeaderView(remoteText, null, false);
		list.setAdapter(this);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		((OptionBase) parent.getItemAtPosition(position)).show();
	}

	void setRemoteText(CharSequence text)
	{
		remoteText.setText(text);
	}

	/** Shows a setting's help text. */
	public static void showHint(int id)
	{
		DialogHelper.showDialog(DialogHelper.newBuilder()
				.setMessage(ResourceStrings.getString2(id))
				.setPositiveButton(R.string.lb_ok, null));
	}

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
			View item = new View(MainService.context);
			item.setId(id);
			service.onClick(item);
		}
	}

	/** Redraws the service's windows and, on the main thread, the settings list in the app's locale after a setting changed. */
	public static void refresh()
	{
		MainService service = MainService.instance;
		if (service != null)
		{
			service.refreshWindows();
			if (service.configList != null)
				Tools.runOnMainThread(service.configList);
		}
	}

	@Override
	public void run()
	{
		new ResourceRefresher().run();
		notifyDataSetChanged();
	}

	/** The help's "more" button (goto syntax): opens the help address, which the code hides. */
	public static android.content.DialogInterface.OnClickListener getHelpListener()
	{
		return new LinkListener(obfuse.NPStringFog.decode(""));
	}

	/** Shows the help text with this id. */
	public static void showHelp(int id)
	{
		Tools.showMessage(ResourceStrings.getString2(id));
	}

	/** The settings list's scheduled run: the text shown over it is fetched again. */
	public static void runScheduled()
	{
		MainService service = MainService.instance;
		if (service != null)
			new ConfigFetcher(service.configList, "ConfigFetcher").start();
	}
}
