/*
 * Captures the generic List<UserPhoto> type so Gson can deserialize photo arrays.
 */
package com.weldanix.app.user;

import java.util.List;

final class UserPhotoListType extends com.google.gson.reflect.TypeToken<List<UserPhoto>>
{
	
}
