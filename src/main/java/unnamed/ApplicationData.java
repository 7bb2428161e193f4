package unnamed;

/**
 * The application part of a SessionReport; a holder that nothing fills yet.
 */
public class ApplicationData
{
}
