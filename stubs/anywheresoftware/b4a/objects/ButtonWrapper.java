// Stand-in for the B4A runtime: wraps a Button.
package anywheresoftware.b4a.objects;

public class ButtonWrapper extends ViewWrapper {
}
