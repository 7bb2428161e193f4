package unnamed;

/**
 * A signal entry of a SessionReport; a holder that nothing fills yet.
 */
public class SignalData
{
}
