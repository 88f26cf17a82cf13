/*
 * Empty serializable type that carries only a serialization version id.
 */
package com.weldanix.app.radar.domain;

import java.io.Serializable;

public class Person implements Serializable{

    private static final long serialVersionUID = 6089232013459189531L;

}
