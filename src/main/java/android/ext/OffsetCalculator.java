package android.ext;

/** Works out the offsets between the entries of an address range (CalculationTask runs it off the UI). */
interface OffsetCalculator
{
	void calculate(long from, long to, boolean quiet);
}
