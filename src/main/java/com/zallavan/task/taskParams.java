/*
 * Empty type for task parameters; it declares no members.
 */
package com.zallavan.task;

public class taskParams {
}
