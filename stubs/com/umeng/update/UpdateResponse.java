// Stand-in for the old Umeng update SDK: the answer of an update check (none is ever made).
package com.umeng.update;

public class UpdateResponse {
}
