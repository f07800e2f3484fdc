package androidx.databinding;

/**
 * The app's data-binding component: the data-binding compiler generates this interface in each
 * app, with a getter per binding-adapter class that has instance methods. This app's binding
 * adapters are all static, so it has no members.
 */
public interface DataBindingComponent {
}
