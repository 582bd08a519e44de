// Stand-in for the Easemob chat SDK's EaseMobException.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
}
