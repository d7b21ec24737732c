package android.databinding;

/**
 * What the data-binding compiler generates for the app: the component handed to every binding.
 * No layout binds through an instance binding adapter, so it declares no getter.
 */
public interface DataBindingComponent {
}
