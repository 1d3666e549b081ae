package android.ext;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

/** Called by luaj every few instructions of a script (debug.sethook): ends the script once it is stopped. */
class ScriptStopHook extends VarArgFunction
{
	private final Script script;

	ScriptStopHook(Script script)
	{
		this.script = script;
	}

	@Override
	public Varargs invoke(Varargs args)
	{
		if (script.stopped)
			throw new LuaError("stopped");
		return NONE;
	}
}
