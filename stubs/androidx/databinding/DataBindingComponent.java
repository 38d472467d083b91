// Stand-in for the data binding runtime's DataBindingComponent (androidx.databinding:databinding-runtime,
// not served on Maven Central): the component that binding adapters are taken from. The app has none.
package androidx.databinding;

public interface DataBindingComponent {
}
