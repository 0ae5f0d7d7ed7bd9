// Stand-in for the data binding runtime's android.databinding.DataBindingComponent, which Maven
// Central does not serve: the generated code only passes it along.
package android.databinding;

public interface DataBindingComponent {
}
