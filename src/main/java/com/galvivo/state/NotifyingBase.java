/*
 * Adds nothing to ChangeNotifier; subclasses inherit its per-instance listener list and firing
 * methods.
 */
package com.galvivo.state;

public class NotifyingBase extends ChangeNotifier {
}
