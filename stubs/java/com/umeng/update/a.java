// Stand-in for the umeng update SDK, written for this project (not the maker's code).
// Listener told which button of the update dialog was pressed: a(status).
package com.umeng.update;

public interface a {
	void a(int status);
}
