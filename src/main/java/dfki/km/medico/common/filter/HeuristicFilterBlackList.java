package dfki.km.medico.common.filter;

/**
 * A filter for concept traversals; callers pass null for no filtering.
 */
public class HeuristicFilterBlackList {
}
