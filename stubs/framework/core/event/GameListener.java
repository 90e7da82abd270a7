// Stand-in for the online SDK's callback interface (MainCanvas implements it); not the real service.
package framework.core.event;

public interface GameListener {
}
