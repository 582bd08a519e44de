/*
 * Empty type for task results; it declares no members.
 */
package com.zallavan.task;

public class taskResult {
}
