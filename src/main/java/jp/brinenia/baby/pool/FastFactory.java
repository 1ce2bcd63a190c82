/*
 * Narrows creation to FastPool and FastBag; the generic createNew casts the pool and delegates.
 */
package jp.brinenia.baby.pool;

public abstract class FastFactory extends AbstractFactory {

	public Bag createNew(Pool pool, Pool.Key key) throws Exception {
		return createNew((FastPool)pool, key);
	}
	public abstract FastBag createNew(FastPool pool, Pool.Key key) throws Exception;

}
