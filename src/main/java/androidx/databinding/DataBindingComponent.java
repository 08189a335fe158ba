package androidx.databinding;

/**
 * Data binding's per-app component interface (generated glue): the app declares no instance binding adapters,
 * so it has no getters.
 */
public interface DataBindingComponent {
}
