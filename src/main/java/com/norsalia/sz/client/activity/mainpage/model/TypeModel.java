/*
 * Empty class that declares no fields or methods and holds no data.
 */
package com.norsalia.sz.client.activity.mainpage.model;

public class TypeModel {
}
