// Stand-in for the B4A runtime: only what main calls.
package anywheresoftware.b4a;

public interface B4AActivity {
	void addMenuItem(B4AMenuItem item);
}
