// Stand-in for the Easemob chat SDK's EMContact: base of EMGroup.
package com.easemob.chat;

public class EMContact {
}
