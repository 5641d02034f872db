/*
 * Takes two values, named movie and image URL, returning nothing.
 */
package app.movie.search;

@FunctionalInterface
public interface ValueCallback<T,R>
{
    void accept(T movieUrl, R imgUrl);
}
