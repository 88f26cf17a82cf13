package com.weldanix.app.user;

import java.util.List;

/**
 * Subclassing keeps List<UserPhoto> in the generic superclass, which survives erasure.
 */
final class UserPhotoListType extends com.a.a.c.a_2<List<UserPhoto>>
{
	
}
