/*
 * Runnable that passes its from–to range to OffsetCalculator.calculate with false as the third
 * argument, and logs any Throwable together with both bounds instead of letting it escape the
 * thread.
 */
package android.ext;

import obfuse.NPStringFog;

class CalculationTask implements Runnable
{
	final OffsetCalculator calculator;
	private final long from;
	private final long to;

	CalculationTask(OffsetCalculator offsetCalculator, long from, long to)
	{
		this.calculator = offsetCalculator;
		this.from = from;
		this.to = to;
	}

	public void run()
	{
		try {
			this.calculator.calculate(this.from, this.to, false);
		} catch (Throwable th) {
			DebugLog.error(NPStringFog.decode("") + this.from + ' ' + this.to, th);
		}
	}
}
