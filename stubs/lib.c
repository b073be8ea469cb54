/*
 * A tiny library of the stand-in package server's example repository: repo-server.sh builds libfoo,
 * libbar, libbaz and libbazextra from it, each naming its function with FN. BREAK leaves out legacy(),
 * as libfoo 2.0 does, which makes that version ABI-incompatible with 1.0.
 */
int FN(int x)
{
	return x + 1;
}

#ifndef BREAK
int legacy(void)
{
	return 0;
}
#endif
