package rxbinding

/**
 * Observable of a view property; subclasses also expose its current value.
 */
abstract class BindingObservable<T> : io.reactivex.Observable<T>() {
    // Current value of the bound view property.
    protected abstract fun getValue(): T
}
