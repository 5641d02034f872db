package app.listener;

/**
 * Marker for the receiver of a drag-sort list's item clicks.
 */
public interface PositionedItemClickListener {
}
