package invaders;

/**
 * A gun mounted on a gidrah; no gidrah has one yet
 */
public class Turret {
}
