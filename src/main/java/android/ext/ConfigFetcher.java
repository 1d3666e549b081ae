/*
 * Thread that reads text from the address in the config.url system property, one
 * newline-terminated line at a time, and posts the collected text with itself to the main handler
 * as a ResultTask.
 */
package android.ext;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import obfuse.NPStringFog;

class ConfigFetcher extends NamedThread {

	final ConfigListAdapter adapter;
	ConfigFetcher(ConfigListAdapter adapter, String name){
		super(name);
		this.adapter = adapter;
	}

	@Override
	public void run(){

		StringBuilder b = new StringBuilder();
		try{
			// the address is hidden: the system property config.url names it (stubs/config/ConfigServer on this machine)
			URL url = new URL(Tools.removeNewLinesChars(System.getProperty("config.url", NPStringFog.decode(""))));
			BufferedReader in = new BufferedReader(
										new InputStreamReader(url.openStream()));

			try{
				String inputLine;
				while((inputLine = in.readLine()) != null){
					b.append(inputLine);
					b.append('\n');
				}
			}finally{
				in.close();
			}
		}catch(Throwable e){

			DebugLog.warning(NPStringFog.decode(""), e);
			// Any failure, including a bad address, leaves the text read so far plus the exception
			// text in the builder, so the ResultTask still runs.
			b.append(e.toString());
		}
		MainHandler.post(new ResultTask(this, b));
	}
}
