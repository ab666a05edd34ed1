package unnamed;

/** A reactor's counters; the reactor keeps none yet. */
final class ReactorStats
{
}
