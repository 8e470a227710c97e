/*
 * Declares storage operations for string keys: load, save, delete by key or by id, and clear all.
 */
package com.bridetra.platform.database;

import java.util.List;

public interface CacheStore {
	
	public void putValue(int value, String text);
	public List<String> loadKeys();
	public void saveKeys(List<String> submits);
	public void deleteKeys(String... toDeletes);
	public void clear();
	public void deleteByIds(List<Long> deleteQueue);

}
