/*
 * Base screen whose lifecycle hooks, update and render do nothing, for subclasses to override.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public abstract class Scene implements Screen {

	public void startGame(){
	}

	public void onShow(){
	}

	public void hide(){
	}

	public void pause(){
	}

	public void resume(){
	}

	public void update(long duration){
	}

	public void render(Graphics g){
	}

	public void handleKey(int key){
		// Any key or command switches the controller to state -2.
		GameController.instance.changeState(-2);
	}

	public void commandAction(Command command, Displayable d){
		GameController.instance.changeState(-2);
	}
}
