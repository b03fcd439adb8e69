/*
 * Interface that combines i2.b_2 and i2.a_2 and adds an accessor for its k2.l_2 view.
 */
package app.model3;

public interface Presenter extends i2.b_2, i2.a_2 {
   k2.l_2 getView();
}
