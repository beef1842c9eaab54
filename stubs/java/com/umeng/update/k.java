// Stand-in for the umeng update SDK, written for this project (not the maker's code).
// Listener told the outcome of an update check: a(status, response).
package com.umeng.update;

public interface k {
	void a(int status, UpdateResponse response);
}
