/*
 * Empty public class that declares no fields or methods.
 */
package com.velvinor.cloud;

public class CloudStub {

}
