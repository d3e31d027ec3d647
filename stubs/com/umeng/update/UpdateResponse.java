// Stand-in for the Umeng update SDK (com.umeng.update.UpdateResponse): the description of a newer
// version. The stand-in update service never offers one.
package com.umeng.update;

public class UpdateResponse {

	public String version;
	public String updateLog;
	public String target_size;
}
