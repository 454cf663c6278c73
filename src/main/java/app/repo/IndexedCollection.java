/*
 * Adds to MutableBag a count looked up by integer position.
 */
package app.repo;

public interface IndexedCollection<T> extends MutableBag<T>
{
    int countAt(int position);
}
