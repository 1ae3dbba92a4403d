// Stand-in for the carrier's ring-back and music SDK (com.cmsc.cmmusic): the callback of its asynchronous calls
// (the stand-in calls it on the main thread).
package com.cmsc.cmmusic.common;

public interface CMMusicCallback<T> {
	void operationResult(T result);
}
