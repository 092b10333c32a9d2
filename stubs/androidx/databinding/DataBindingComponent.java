/*
 * Stand-in for the androidx.databinding runtime's DataBindingComponent; not the real library: the
 * bindings of this app use only static binding adapters, so the component carries nothing and is
 * passed along as null.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
