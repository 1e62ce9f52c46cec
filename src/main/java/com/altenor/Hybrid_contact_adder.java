package com.altenor;

/**
 * The "Add Hybrid Contact" screen of the global and hybrid settings. Adding a phone contact is the
 * same as for sport contacts; the new contact is then assigned to a hybrid slot through
 * HybridContactLoader. Save returns to the screen that opened it.
 */
public class Hybrid_contact_adder extends Contact_adder {

	public Hybrid_contact_adder() { }
}
