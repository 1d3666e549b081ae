/*
 * NumberFormatException that collects script names, along with formatted number and value strings,
 * and can rewrite its message. buildMessage cuts the message at a resource marker, replaces each
 * collected name whose Script.translate result differs, and appends a resource suffix after a cut.
 * getMessage returns the rewritten text only when something was changed.
 */
package android.ext;

import java.util.ArrayList;
import java.util.Collections;

import obfuse.NPStringFog;

class ScriptErrorException extends NumberFormatException
{
	/**
	 * Created on the first add; null means no names were collected.
	 */
	private ArrayList scriptNames = null;
	private String formattedMessage = null;

	public ScriptErrorException(String message)
	{
		super(message);
	}

	void addScriptName(String scriptName)
	{
		ArrayList names = this.scriptNames;
		if (names == null) {
			names = new ArrayList();
			this.scriptNames = names;
		}
		names.add(scriptName);
	}

	void addNumber(long id)
	{
		String format = ResourceStrings.resolveText(NPStringFog.decode(""));
		Object[] args = new Object[] {
			Long.valueOf(id)
		};
		// The formatted id is stored as a name so buildMessage can translate it like any other.
		addScriptName(Tools.format(format, args));
	}

	void addValue(Object value)
	{
		String format = ResourceStrings.resolveText(NPStringFog.decode(""));
		Object[] args = new Object[] {
			value
		};
		addScriptName(Tools.format(format, args));
	}

	void buildMessage()
	{
		// The work is cached only when something was patched; otherwise formattedMessage stays
		// null and a later call repeats it.
		if (this.formattedMessage == null) {
			String message = this.getMessage();
			if (message != null) {
				boolean patched = false;
				int pos = message.indexOf(ResourceStrings.getString2(2131165959));
				// A marker at position 0 is not cut.
				if (pos > 0) {
					message = message.substring(0, pos);
					patched = true;
				}
				ArrayList names = this.scriptNames;
				if (names != null) {
					// Sorted with ScriptNameComparator before replacing, since each replace works
					// on substrings and the order changes which names match.
					Collections.sort(names, new ScriptNameComparator(this));
					for (String scriptName : (ArrayList<String>)names) {
						if (scriptName != null) {
							String result = Script.translate(scriptName);
							if (!scriptName.equals(result) && message.indexOf(scriptName) >= 0) {
								message = message.replace(scriptName, result);
								patched = true;
							}
						}
					}
				}
				String text = NPStringFog.decode("");
				// The suffix is added only after a cut, and in that case patched is already true.
				if (pos > 0) {
					StringBuilder buf = new StringBuilder(String.valueOf(message));
					buf.append(ResourceStrings.getString2(2131165960));
					buf.append(text);
					// The resource format receives '.' and ',' as its two arguments.
					buf.append(Tools.format(NumberParser.getString(2131165961), Character.valueOf('.'), Character.valueOf(',')));
					message = buf.toString();
				}
				if (patched) {
					this.formattedMessage = message;
				}
			}
		}
	}

	@Override
	public String getMessage()
	{
		String formattedMessage = this.formattedMessage;
		// Falls back to the original message when buildMessage has not run or changed nothing.
		if (formattedMessage == null)
			formattedMessage = super.getMessage();
		return formattedMessage;
	}
}
