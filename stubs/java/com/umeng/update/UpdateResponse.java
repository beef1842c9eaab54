// Stand-in for the umeng update SDK, written for this project (not the maker's code).
// Answer of an update check, passed to k listeners; the app uses it only as a type.
package com.umeng.update;

public class UpdateResponse {
}
