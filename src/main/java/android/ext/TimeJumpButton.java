package android.ext;

import android.view.View;

import obfuse.NPStringFog;

public class TimeJumpButton extends BitFlagButton
{
	static volatile String savedTimeText = NPStringFog.decode("");
	static volatile TimeJumpButton instance = null;

	public static long parseNanos(String s)
	{
		s = s.trim();

		double d = Tools.parseNumber(s);

		if (d < -92233720L) {
			ScriptErrorException e = new ScriptErrorException(Tools.format(ResourceStrings.getString(2131165393), new Object[]{s, Long.valueOf(-92233720L)}));
			e.addScriptName(s);
			e.addNumber(-92233720L);
			throw e;
		}
		if (d > 92233720L) {
			ScriptErrorException e = new ScriptErrorException(Tools.format(ResourceStrings.getString(2131165394), new Object[]{s, Long.valueOf(92233720L)}));
			e.addScriptName(s);
			e.addNumber(92233720L);
			throw e;
		}

		return (long)(d * 1_000_000_000d);
	}
	public static void applyTimeJump(long timeToJump)
	{
		if (MainService.instance.timeJumpCheck.check(false, new TimeJumpCallback(timeToJump)))
		{
			MainService.instance.controller.jump(timeToJump);
		}
		saveJumpTime(timeToJump);
		LogFileWriter l = MainService.instance.logWriter;
		if (l != null)
		{
			String s = Tools.formatNumber(timeToJump / 1_000_000_000d);
			l.write(NPStringFog.decode(""));
			Script.Consts.writeString(l, s);
			l.write(NPStringFog.decode(""));
		}
	}
	static void saveJumpTime(long timeToJump)
	{
		Config.timeJumpMs = (long)(timeToJump / 1_000_000_000d*1000.0);
		Config.save();
		TimeJumpPanel panel = MainService.instance.timeJumpPanel;
		if (panel != null) panel.refresh();
	}

	public TimeJumpButton()
	{
		super(2131165514, 2130837537);
		instance = this;
	}

	public void onClick(View caller)
	{
		new TimeJumpDialog(this).onClick(caller);
	}
}
